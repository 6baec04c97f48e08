/*
 * Adds a run-once data load to a view-binding fragment: the first onResume after a view is created
 * calls lazyInitData, and each later resume calls onSecondaryResume instead. onDestroyView resets
 * the flag, so a fragment whose view is destroyed and recreated loads its data again. Each
 * lifecycle callback also logs this fragment under TAG.
 */
package com.biz.base.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.talratra.guang.adsource.mediatomsource.Logger
import com.talratra.guang.adsource.mediatomsource.StringDecoder

abstract class ViewPagerLazyFragment<VB : ViewBinding> : AbstractFragment<VB>() {


    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")
    }

    /**
     * True until the first onResume of the current view; cleared there and set back to true in
     * onDestroyView.
     */
    private var isFirstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
        // Without this reset, a recreated view would only ever get onSecondaryResume and never
        // reload its data.
        isFirstLoad = true
    }

    override fun onPause() {
        super.onPause()
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
        // For example, create view, resume, pause, resume calls lazyInitData once and then
        // onSecondaryResume once.
        if (isFirstLoad) {
            lazyInitData()
            isFirstLoad = false
        } else {
            onSecondaryResume()
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
    }

    override fun onStop() {
        super.onStop()
        Logger.log(TAG, "$this" + StringDecoder.decode(""))
    }

    open fun lazyInitData() {
        //这个方法会在onResume中第一次调用,界面初始化完毕的回调方法,可以在里面做数据加载的操作
    }

    open fun onSecondaryResume() {
        //刷新界面状态方法，比如来回切换tab、页面从后台切回前台，但这个方法不会做数据加载的操作
    }
}
