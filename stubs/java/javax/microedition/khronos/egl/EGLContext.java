/*
 * Part of the phone stand-in: the phone's GPU behind EGL 1.0. Robolectric's android-all serves this class
 * with a native EGL that the host JVM lacks (and javax.* stays outside Robolectric's sandbox, so no shadow
 * reaches it); this copy comes first on the test class path. Its EGL answers as a plain software renderer:
 * a display, a config, a context made current on a pbuffer, and GL_RENDERER naming the renderer. It draws
 * nothing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL11;

public abstract class EGLContext {
  private static final int EGL_SUCCESS = 0x3000;
  private static final int GL_RENDERER = 0x1F01;

  private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
      new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
        switch (method.getName()) {
          case "eglGetDisplay":
            return new EGLDisplay() {
            };
          case "eglChooseConfig":
            ((EGLConfig[]) args[2])[0] = new EGLConfig() {
            };
            ((int[]) args[4])[0] = 1;
            return true;
          case "eglCreateContext":
            return new EGLContext() {
              @Override
              public GL getGL() {
                return (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[] {GL11.class},
                    (gl, call, values) -> call.getName().equals("glGetString")
                        ? ((Integer) values[0] == GL_RENDERER ? "Software Rasterizer" : "") : null);
              }
            };
          case "eglCreatePbufferSurface":
            return new EGLSurface() {
            };
          case "eglGetError":
            return EGL_SUCCESS;
          default:
            // Every other call succeeds without doing anything: boolean methods answer true and
            // the rest null. Android's EGLImpl instead passes each call to native EGL.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
      });

  public static EGL getEGL() {
    return EGL_INSTANCE;
  }

  public abstract GL getGL();
}
