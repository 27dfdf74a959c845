/*
 * Wraps single Android framework calls in static methods: each builds one platform object, casts a
 * value to a platform callback type, reads a dialog's back dispatcher, or writes a configuration
 * field. The object holds no state, so calls need no order and each result depends only on its
 * arguments.
 */
package androidx.activity

import android.app.NotificationChannel
import android.content.res.Configuration
import android.graphics.RenderNode
import android.view.WindowInsetsAnimationControlListener
import android.view.inputmethod.EditorBoundsInfo
import android.view.inspector.InspectionCompanion
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {
    @JvmStatic
    @JvmName(name = "newNotificationChannel")
    public fun newNotificationChannel(channelId: String?, name: CharSequence?, importance: Int): NotificationChannel = NotificationChannel(channelId, name, importance)

    @JvmStatic
    @JvmName(name = "newRenderNode")
    public fun newRenderNode(name: String?): RenderNode = RenderNode(name)

    /**
     * The cast is to a nullable type, so null comes back as null while a non-null value of another
     * type throws ClassCastException.
     */
    @JvmStatic
    @JvmName(name = "asWindowInsetsAnimationControlListener")
    public fun asWindowInsetsAnimationControlListener(obj: Any?): WindowInsetsAnimationControlListener? = obj as WindowInsetsAnimationControlListener?

    @JvmStatic
    @JvmName(name = "newEditorBoundsInfoBuilder")
    public fun newEditorBoundsInfoBuilder(): EditorBoundsInfo.Builder = EditorBoundsInfo.Builder()

    @JvmStatic
    @JvmName(name = "newUninitializedPropertyMapException")
    public fun newUninitializedPropertyMapException(): InspectionCompanion.UninitializedPropertyMapException = InspectionCompanion.UninitializedPropertyMapException()

    /**
     * Same cast rule as above: null returns null, any other non-callback value throws
     * ClassCastException.
     */
    @JvmStatic
    @JvmName(name = "asOnBackInvokedCallback")
    public fun asOnBackInvokedCallback(obj: Any?): OnBackInvokedCallback? = obj as OnBackInvokedCallback?

    @JvmStatic
    @JvmName(name = "getOnBackInvokedDispatcher")
    public fun getOnBackInvokedDispatcher(receiver: ComponentDialog): OnBackInvokedDispatcher = receiver.getOnBackInvokedDispatcher()

    @JvmStatic
    @JvmName(name = "setColorMode")
    public fun setColorMode(receiver: Configuration, value: Int) {
        // The value is stored as given, with no range check.
        receiver.colorMode = value
    }
}
