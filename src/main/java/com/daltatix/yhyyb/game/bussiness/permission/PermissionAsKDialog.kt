/*
 * Walks the user through the runtime permissions from PermissionAskRegistry one at a time, inside
 * a full-screen dialog fragment. onActivityCreated loads the permission list and the outer
 * AskEvent, builds an inner AskEvent and calls startRequest. startRequest either skips the current
 * permission or shows an optional HTML hint and launches the system request. The result callback
 * records denials and hands control back to the inner event, which moves on to the next permission
 * or, once the list is exhausted, reports to the outer event and dismisses. requestIndex and
 * requestStatus are the progress state shared by all of these steps.
 */
package com.daltatix.yhyyb.game.bussiness.permission

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk
import com.talratra.guang.adsource.mediatomsource.DayGate
import com.talratra.guang.adsource.mediatomsource.PermissionAskRegistry
import com.talratra.guang.adsource.mediatomsource.PrefsProvider
import com.talratra.guang.adsource.mediatomsource.StringDecoder

/**
 * 授权询问弹窗
 *
 */
class PermissionAsKDialog : DialogFragment() {

    /**
     * Maps a permission string to its HTML hint text; the values are built once, when the fragment
     * is constructed, and a permission with no entry shows no hint.
     */
    private val permissionToastMap = mapOf(
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("") + GameBusinessSdk.getSdkId() + StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("") + GameBusinessSdk.getSdkId() + StringDecoder.decode("")
    )

    private lateinit var permissionList: List<String>

    private lateinit var permissionAskEvent: PermissionAskRegistry.AskEvent
    /**
     * Index of the next permission to handle; it is advanced before the system result arrives, so
     * the permission being answered sits at requestIndex - 1.
     */
    private var requestIndex = 0
    /**
     * Stays true only while no permission has been denied or skipped; any call to the inner onNext
     * clears it.
     */
    private var requestStatus = true

    /**
     * Inner step-by-step callback that drives the loop; the outer permissionAskEvent is told the
     * final result only once.
     */
    private lateinit var childPermissionAskEvent: PermissionAskRegistry.AskEvent

    private lateinit var tvPermission: TextView

    // 返回结果后处理结果的回调
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // Runs after launch() has already incremented requestIndex.
            onRequestPermissionResult(this, it)
        }

    /**
     * 请求回调
     *
     * @param dialog
     * @param granted 授权结果
     */
    private fun onRequestPermissionResult(dialog: PermissionAsKDialog, granted: Boolean) {
        // On denial, a false rationale result means the user chose not to be asked again, so a
        // persistent flag is stored under the permission name; the denial time is saved for
        // DayGate in either case.
        if (granted) {
            // 主动点击允许授权
            dialog.childPermissionAskEvent.onAccepted()
        } else {
            // 如果没提示
            if (!dialog.shouldShowRequestPermissionRationale(dialog.permissionList[dialog.requestIndex - 1])) {
                // 用户拒绝且不再提示，保存一个标志
                PrefsProvider.getDefaultMmkv(GameBusinessSdk.application).putBoolean(
                    dialog.permissionList[dialog.requestIndex - 1], true
                )
            }
            // 记录本次拒绝的时间
            DayGate.saveTime(dialog.permissionList[dialog.requestIndex - 1])
            // 跳过当前一帧询问
            dialog.childPermissionAskEvent.onNext()
        }
    }

    /**
     * 是否已超过再次询问的间隔
     *
     * @return
     */
    private fun checkIsIntervalValid(): Boolean {
        return DayGate.isExpired(permissionList[requestIndex])
    }

    /**
     * 是否不再提示，并且有保存用户设置不授权的标志
     *
     * @return
     */
    private fun checkIsNeverAsdAgain(): Boolean {
        // Returns true only on API 23+, for a permission that is not yet granted, has no rationale
        // to show, and has the never-ask flag stored by the result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permissionList[requestIndex]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (!requireActivity().shouldShowRequestPermissionRationale(permissionList[requestIndex])) {
                    return PrefsProvider.getDefaultMmkv(GameBusinessSdk.application)
                        .getBoolean(permissionList[requestIndex], false)
                }
            }
        }
        return false
    }

    /**
     * 启动申请权限
     * 申请结果交给childPermissionAskEvent处理
     *
     */
    private fun startRequest() {
        // 如果用户曾设置不再询问或未到再次询问的间隔，则跳过当前权限
        if (checkIsNeverAsdAgain() || !checkIsIntervalValid()) {
            // The index must advance before onNext; otherwise the same permission would be
            // re-checked without end. Going through onNext also marks the whole run as not fully
            // accepted.
            requestIndex++
            childPermissionAskEvent.onNext()
            return
        }
        // A blank or missing hint hides the text view, so a hint left over from the previous
        // permission is not shown.
        if (permissionToastMap[permissionList[requestIndex]].orEmpty().isBlank()) {
            tvPermission.visibility = View.GONE
        } else {
            tvPermission.visibility = View.VISIBLE
            tvPermission.text = HtmlCompat.fromHtml(
                permissionToastMap[permissionList[requestIndex]].orEmpty(),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        }
        // Post-increment: for example, launching index 0 leaves requestIndex at 1 when the result
        // comes back.
        requestPermission.launch(permissionList[requestIndex++])
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvPermission = requireView().findViewById(R.id.tv_permission_toast)
        permissionList = PermissionAskRegistry.getPermissionList()
        // When no event is registered, every callback just dismisses the dialog.
        permissionAskEvent = PermissionAskRegistry.getAskEvent() ?: object : PermissionAskRegistry.AskEvent {
            override fun onAccepted() {
                dismissAllowingStateLoss()
            }

            override fun onSkipped() {
                super.onSkipped()
                dismissAllowingStateLoss()
            }

            override fun onNext() {
                dismissAllowingStateLoss()
            }
        }

        // Example with two permissions: the first is granted, so index 1 < 2 and the second is
        // requested; the second is denied, so requestStatus becomes false, index 2 is not < 2, and
        // the outer onNext fires.
        childPermissionAskEvent = object : PermissionAskRegistry.AskEvent {
            override fun onAccepted() {
                // 授权通过后继续申请下一个权限
                if (permissionList.size > requestIndex) {
                    startRequest()
                } else {
                    if (requestStatus) {
                        permissionAskEvent.onAccepted()
                    } else {
                        permissionAskEvent.onNext()
                    }
                    dismissAllowingStateLoss()
                }
            }

            override fun onNext() {
                // 跳过时标记申请未全部通过
                requestStatus = false
                if (permissionList.size > requestIndex) {
                    startRequest()
                } else {
                    dismissAllowingStateLoss()
                    permissionAskEvent.onNext()
                }
            }
        }
        // 如果不存在未申请权限，则直接结束弹窗
        if (requestIndex >= permissionList.size){
            // An empty permission list counts as full acceptance.
            permissionAskEvent.onAccepted()
            dismissAllowingStateLoss()
            return
        }
        // 检测到有未申请权限，就启动请求申请逻辑
        startRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置全屏样式
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog's window hosts the inflated view, so no parent container is passed.
        return inflater.inflate(R.layout.wan_game_business_dialog_permission_request, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Unregistering stops any further results from reaching this dismissed fragment.
        requestPermission.unregister()
        super.onDismiss(dialog)
    }

    @Suppress("unused")
    fun show(activity: FragmentActivity) {
        // Adds the dialog under its class name and commits at once; any exception is printed and
        // swallowed, so the dialog simply does not appear.
        try {
            val ft: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
            ft.add(this, javaClass.simpleName)
            ft.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
