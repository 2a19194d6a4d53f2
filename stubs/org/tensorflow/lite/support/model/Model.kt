// Stand-in for TensorFlow Lite's support library (org.tensorflow:tensorflow-lite-support), whose
// interpreter is native code: it only maps the model file from the assets.
package org.tensorflow.lite.support.model

import android.content.Context
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

class Model private constructor(val data: MappedByteBuffer) {
    class Options private constructor() {
        class Builder {
            fun build() = Options()
        }
    }

    companion object {
        /** Throws IOException when the assets hold no such model. */
        @JvmStatic
        fun createModel(context: Context, modelPath: String, options: Options): Model {
            context.assets.openFd(modelPath).use { fd ->
                FileInputStream(fd.fileDescriptor).channel.use {
                    return Model(it.map(FileChannel.MapMode.READ_ONLY, fd.startOffset, fd.declaredLength))
                }
            }
        }
    }
}
