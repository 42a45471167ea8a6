package com.lorrinia.archery;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric's ShadowGLES20 only handles the int[] overloads of glGetShaderiv/glGetProgramiv;
 * libGDX's AndroidGL20 calls the IntBuffer overloads, which stay no-op natives returning 0, so
 * ShaderProgram reports "not compiled". Add the IntBuffer overloads (GL_TRUE for status queries).
 */
@Implements(GLES20.class)
public class ShadowGLES20WithBuffers extends ShadowGLES20 {
  /**
   * Every shader and program reports compile, link and validate success, and every other query
   * gives 0, unlike real GLES20, which reports the driver's actual state.
   */
  private static int status(int pname) {
    return pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS
        || pname == GLES20.GL_VALIDATE_STATUS ? GLES20.GL_TRUE : 0;
  }

  /** Native no-op would return null; libGDX calls Gdx.gl.glGetString(GL_EXTENSIONS).contains(..). */
  @Implementation
  protected static String glGetString(int name) {
    return name == GLES20.GL_EXTENSIONS ? "" : name == GLES20.GL_VERSION ? "OpenGL ES 2.0 robolectric" : "robolectric";
  }

  @Implementation
  protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
    params.put(params.position(), status(pname));
  }

  @Implementation
  protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
    params.put(params.position(), status(pname));
  }
}
