/*
 * Base activity that inflates a view binding, makes its root the content view, then calls initView
 * and then initData, all from onCreate.
 */
package com.biz.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class AbstractActivity<VB : ViewBinding> : AppCompatActivity() {

    protected lateinit var binding: VB

    abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before setContentView and both hooks read it; no parent is passed.
        binding = getBinding(layoutInflater, null)
        setContentView(binding.root)
        initView()
        initData()
    }
}
