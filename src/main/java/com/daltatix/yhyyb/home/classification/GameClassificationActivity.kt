/*
 * Opens a full-screen, non-home GameClassificationFragment. start packs an id, a source and a name
 * into Intent extras, and initView copies them into the fragment's argument Bundle before placing
 * the fragment in R.id.container. Every key comes from StringDecoder.decode, so start, initView
 * and the fragment must decode matching keys for the values to reach the fragment.
 */
package com.daltatix.yhyyb.home.classification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.biz.base.page.AbstractActivity
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameClassificationFullscreenBinding
import com.talratra.guang.adsource.mediatomsource.StringDecoder

class GameClassificationActivity :
    AbstractActivity<PageGameClassificationFullscreenBinding>() {

    companion object {

        fun start(context: Context, id: Int, from: String, name: String) {
            val intent = Intent(context, GameClassificationActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), from)
            intent.putExtra(StringDecoder.decode(""), name)
            intent.putExtra(StringDecoder.decode(""), id)
            context.startActivity(intent)
        }
    }

    override fun initData() {}

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageGameClassificationFullscreenBinding {
        return PageGameClassificationFullscreenBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        val classificationFragment = GameClassificationFragment(false)
        val bundle = Bundle()
        // A missing id extra becomes -1 and missing strings become empty, so the fragment always
        // receives all three arguments.
        val id = intent.getIntExtra(StringDecoder.decode(""), -1)
        val from = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        val name = intent.getStringExtra(StringDecoder.decode("")) ?: ""
        bundle.putString(StringDecoder.decode(""), from)
        bundle.putString(StringDecoder.decode(""), name)
        bundle.putInt(StringDecoder.decode(""), id)
        classificationFragment.arguments = bundle
        supportFragmentManager.beginTransaction().let {
            it.replace(R.id.container, classificationFragment)
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, at the cost of the change possibly being lost if that state is
            // restored.
            it.commitAllowingStateLoss()
        }
    }
}
