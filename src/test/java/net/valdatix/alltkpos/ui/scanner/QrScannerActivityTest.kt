/*
 * Tests QrScannerActivity. The static decodeLuminance is run on a synthetic camera frame, and the
 * two cancel paths are checked: a denied CAMERA permission, and a granted one on a device with no
 * camera. Both paths end with RESULT_CANCELED and a finishing activity.
 */
package net.valdatix.alltkpos.ui.scanner

import android.Manifest
import android.app.Activity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import net.valdatix.alltkpos.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrScannerActivityTest {
    @Test
    fun aQrCodesLuminanceIsDecodedAndAFrameWithoutOneIsNot() {
        val size = 200
        val matrix = QRCodeWriter().encode("ORDER-42", BarcodeFormat.QR_CODE, size, size)
        // Rows are 8 bytes wider than the image, as padded camera rows are, so decodeLuminance
        // must honour rowStride. For example, index 208 maps to column 0 of row 1.
        val rowStride = size + 8
        // Set modules are 0 (dark) and every other byte, padding included, is -1, which is 0xFF
        // (white).
        val frame = ByteArray(rowStride * size) { i -> if (i % rowStride < size && matrix.get(i % rowStride, i / rowStride)) 0 else -1 }
        assertEquals("ORDER-42", QrScannerActivity.decodeLuminance(frame, rowStride, size, size))
        // An all-white frame holds no code, so the result is null.
        assertNull(QrScannerActivity.decodeLuminance(ByteArray(rowStride * size) { -1 }, rowStride, size, size))
    }

    @Test
    fun aDeniedCameraPermissionCancels() {
        val controller = Robolectric.buildActivity(QrScannerActivity::class.java).setup()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(activity).grantPermissions() // nothing granted: answer the request as denied
        // -1 in the grant results is PERMISSION_DENIED, so the activity must cancel and finish.
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aGrantedPermissionOnADeviceWithoutACameraCancelsWithItsMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(QrScannerActivity::class.java).setup().get()
        // The missing camera is reported after setup returns, so the test idles until the activity
        // finishes.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals("ไม่พบกล้องสำหรับสแกน QR", ShadowToast.getTextOfLatestToast())
    }
}
