/*
 * Robolectric tests for the service screen, which lists the logged-in user's exchange codes from
 * the stub API server and offers copy, QR, save, refresh and QQ contact actions. exchangeCode asks
 * the server directly through Param, both to seed codes and to learn the code the screen should
 * show. service() launches ServiceMessageActivity through the app's own helper and returns its one
 * fragment.
 */
package com.alderio.boon

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alderio.boon.app.PERSONAL_GET_EXCHANGE_CODE
import com.alderio.boon.custom.AppTitleBar
import com.alderio.boon.main.MainServiceFragment
import com.alderio.boon.main.service.ServiceMessageActivity
import com.alderio.boon.main.toServiceMessageActivity
import com.blankj.utilcode.util.ClipboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.param.Param
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useStubServer()

    /**
     * Needs a prior logIn, whose uid requests carry; the server returns the same code again for
     * the same user and game.
     */
    private fun exchangeCode(gid: String) = Param(System.getProperty("api.host") + PERSONAL_GET_EXCHANGE_CODE).add("gid", gid).execute()

    private fun service(): MainServiceFragment {
        toServiceMessageActivity()
        val activity = Robolectric.buildActivity(ServiceMessageActivity::class.java, started()).setup().get()
        idle()
        // single() fails unless the activity holds exactly one fragment.
        return activity.supportFragmentManager.fragments.single() as MainServiceFragment
    }

    @Test
    fun listsCodesCopiesShowsQrSavesAndRefreshes() {
        logIn("13900000002")
        exchangeCode("2")
        val fragment = service()
        val view = fragment.requireView()
        assertEquals(View.VISIBLE, view.findViewById<AppTitleBar>(R.id.flMainServiceBar).getChildAt(0).visibility)
        val list = view.findViewById<RecyclerView>(R.id.rvMainServiceBody)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // Asking again for game 2 returns the code already issued, so the regex reads the expected
        // code from the JSON reply.
        val code = """"data":"(\w+)"""".toRegex().find(exchangeCode("2"))!!.groupValues[1]
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvServiceExchangeCopy).performClick()
        assertEquals(code, ClipboardUtils.getText().toString())

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvServiceExchangeConnect).performClick()
        idle()
        val popup = popup()
        assertTrue(popup.isShowing)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        popup.contentView.findViewById<View>(R.id.tvServiceCodeSave).performClick()
        assertEquals("已保存", lastToast())
        // The QR image is expected under Pictures, named after the mipmap resource id.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "${R.mipmap.ic_40008}.png")
        assertTrue(saved.length() > 0)

        // A code for another game shows up only after refresh, making two rows.
        exchangeCode("5")
        (view as SmartRefreshLayout).autoRefresh()
        waitFor { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun deniedStorageTellsWhyAndQqNeedsTheApp() {
        val fragment = service()
        // No QQ is installed under Robolectric, so the not-installed toast is expected.
        fragment.requireView().findViewById<View>(R.id.llMainServiceQQ).performClick()
        assertEquals("未安装QQ", lastToast())
        fragment.onRequestPermissionsResult(2, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请到应用设置中开启存储权限！", lastToast())
    }
}
