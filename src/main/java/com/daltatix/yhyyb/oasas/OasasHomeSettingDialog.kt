/*
 * A right-side drawer popup with shortcuts to system settings pages and the signed-in user's
 * profile. show24 builds it through XPopup and destroys it on dismiss, so each show creates a
 * fresh view. onCreate binds popupImplView, wires rows rl1–rl4 to WindowHelper settings pages and
 * rl5 to WanUtil.openSettingsPage, and makes the avatar start WeChat login when no openId is
 * cached. refreshUserInfo reads the cached user from AppPrefsStore and runs once at creation and
 * again after a successful login.
 */
package com.daltatix.yhyyb.oasas

import android.app.Activity
import android.content.Context

import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.DrawerPopupView
import com.lxj.xpopup.enums.PopupPosition
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.DialogOasasHomeSettingBinding
import com.daltatix.yhyyb.utils.WanUtil
import com.talratra.guang.adsource.mediatomsource.AppPrefsStore
import com.talratra.guang.adsource.mediatomsource.ContextUtils
import com.lxj.xpopup.XPopup
import com.talratra.guang.adsource.mediatomsource.StringDecoder
import com.talratra.guang.adsource.mediatomsource.WindowHelper

class OasasHomeSettingDialog(context: Context) : DrawerPopupView(context) {
    /**
     * Null until onCreate binds the layout; refreshUserInfo returns early while it is null.
     */
    private var binding: DialogOasasHomeSettingBinding? = null

    companion object {
        fun show24(context: Context) {
            val polite = OasasHomeSettingDialog(context)
            XPopup.Builder(context).isDestroyOnDismiss(true)
                .popupPosition(PopupPosition.Right)
                .asCustom(polite).show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_oasas_home_setting
    }

    override fun onCreate() {
        super.onCreate()
        binding = DialogOasasHomeSettingBinding.bind(popupImplView)
        binding?.let { binding ->
            binding.tvVersionName.setText(StringDecoder.decode(""))

            binding.rl1.setOnClickListener {
                WindowHelper.openNotificationSettings(context)
            }
            binding.rl2.setOnClickListener {
                WindowHelper.openBatterySettings(context)
            }
            binding.rl3.setOnClickListener {
                WindowHelper.openWirelessSettings(context)
            }
            binding.rl4.setOnClickListener {
                WindowHelper.openDisplaySettings(context)
            }

            binding.rl5.setOnClickListener {
                // The row only does something when the popup was created with an Activity context.
                val activity = context as? Activity
                activity?.let { WanUtil.openSettingsPage(it, "") }
            }

            // Rapid repeat taps on the avatar are ignored. When an openId is already cached, a tap
            // does nothing.
            ClickUtils.applySingleDebouncing(binding.ivUserIcon) {
                // orEmpty makes a missing user and a null openId both count as logged out.
                if (AppPrefsStore.getInstance().cachedUser?.weixinOpenId.orEmpty().isEmpty()) {
                    // 未登陆，则打开
                    WanUtil.ensureWxLogin(context) { status, result, _, msg ->
                        if (status && result != null) {
                            refreshUserInfo()
                        } else {
                            // On failure the callback's message is shown as a toast and the
                            // profile is left as it was.
                            ContextUtils.showToast(context, msg)
                        }
                    }
                }
            }
        }
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        val binding = binding ?: return
        val info = AppPrefsStore.getInstance().cachedUser
        // With no cached user only the name text is set, and the avatar image is left untouched.
        if (info == null) {
            binding.tvUserName.setText(StringDecoder.decode(""))
        } else {
            // Glide.with(this) ties the load to this popup view, so the request is dropped when
            // the view goes away.
            Glide.with(this).load(info.headPortrait).apply(
                RequestOptions.bitmapTransform(CircleCrop())
            ).into(binding.ivUserIcon)
            binding.tvUserName.setText(info.nickname)
        }

    }
}
