package com.zenrilor.pin.pulzz.view

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The privacy consent asked on a first start; agreeing is remembered. */
object PrivacyDialog {
    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    /** Shows the dialog unless the user has agreed before; returns whether it showed. */
    fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
        val prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE)
        if (prefs.getBoolean("agreed", false)) return false
        AlertDialog.Builder(activity)
            .setTitle("隐私政策与用户协议")
            .setMessage("本应用只在您的设备上处理您选择的图片，不收集您的个人信息。请同意隐私政策与用户协议后使用（全文见“我的”页面）。")
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ ->
                prefs.edit().putBoolean("agreed", true).apply()
                listener.onPositiveClick()
            }
            .setNegativeButton("不同意") { _, _ -> listener.onNegativeClick() }
            .show()
        return true
    }
}
