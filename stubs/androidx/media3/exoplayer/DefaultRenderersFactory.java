// Stand-in for androidx.media3.exoplayer.DefaultRenderersFactory: only records the extension mode (nothing renders here).
package androidx.media3.exoplayer;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    int extensionRendererMode = EXTENSION_RENDERER_MODE_OFF;

    /**
     * The context is ignored here, while media3 keeps it to build renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory setExtensionRendererMode(int extensionRendererMode) {
        this.extensionRendererMode = extensionRendererMode;
        return this;
    }
}
