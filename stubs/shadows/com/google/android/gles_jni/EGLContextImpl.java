/*
 * Stand-in for the SDK's EGL context (com.google.android.gles_jni.EGLContextImpl, see EGLImpl):
 * its GL10 does nothing, so glReadPixels leaves the caller's buffer as it was.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
    private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> null);

    /** The SDK's form: EGL10 makes EGL_NO_CONTEXT with handle 0. */
    public EGLContextImpl(long handle) {
    }

    public GL getGL() {
        return gl;
    }
}
