package co.lorbemex.android.commons.libs.graffiti

import android.net.Uri
import android.widget.ImageView

class BrokenGraffiti : Graffiti() {
    override fun from(path: String?): BrokenGraffiti {
        return this
    }

    override fun from(uri: Uri?): BrokenGraffiti {
        return this
    }

    override fun resize(width: Int, height: Int): BrokenGraffiti {
        return this
    }

    override fun radius(radius: Int): BrokenGraffiti {
        return this
    }

    override fun diskCache(use: Boolean): BrokenGraffiti {
        return this
    }

    override fun memCache(use: Boolean): BrokenGraffiti {
        return this
    }

    override fun fallback(resId: Int): BrokenGraffiti {
        return this
    }

    override fun listener(listener: BitmapListener?): BrokenGraffiti {
        return this
    }

    /**
     * Neither terminal call reaches any listener, so callers get no onReady and no onFailed.
     */
    override fun get(listener: BitmapListener) {}
    override fun into(imageView: ImageView) {}
}
