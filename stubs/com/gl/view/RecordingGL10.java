/*
 * Stand-in for an OpenGL ES 1.x context (javax.microedition.khronos.opengles.GL10): Robolectric has
 * no GL context, so tests hand this to GameRenderer.onSurfaceCreated/onSurfaceChanged/onDrawFrame.
 * It draws nothing; it records every call (name and arguments), hands out texture names, and
 * counts draw calls.
 */
package com.gl.view;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL10 implements GL10 {
    public final List<String> calls = new ArrayList<String>();
    public int drawCount;
    public int boundTexture;
    private int nextTexture = 1;

    private void record(String name, String args) {
        synchronized (calls) {
            calls.add(name + "(" + args + ")");
        }
    }

    /** How many calls of the given GL function were recorded. */
    public int count(String name) {
        int n = 0;
        synchronized (calls) {
            for (String c : calls) {
                if (c.startsWith(name + "(")) n++;
            }
        }
        return n;
    }

    /**
     * Always reports GL_NO_ERROR. A real context returns and clears a pending error flag, but
     * nothing in this stub ever sets one, so bad enums or sizes pass silently.
     */
    @Override
    public int glGetError() {
        record("glGetError", "");
        return GL_NO_ERROR;
    }

    /**
     * Gives an empty string for any name. A real context returns its vendor, renderer, version or
     * extension list here.
     */
    @Override
    public java.lang.String glGetString(int a0) {
        record("glGetString", String.valueOf(a0));
        return "";
    }

    @Override
    public void glActiveTexture(int a0) {
        record("glActiveTexture", String.valueOf(a0));
    }

    @Override
    public void glAlphaFunc(int a0, float a1) {
        record("glAlphaFunc", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glAlphaFuncx(int a0, int a1) {
        record("glAlphaFuncx", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    /**
     * Keeps one bound name for every target and texture unit, ignoring the target and
     * glActiveTexture, and glDeleteTextures does not reset it. A real context keeps a binding per
     * target in each unit and falls back to 0 when the bound texture is deleted.
     */
    @Override
    public void glBindTexture(int a0, int a1) {
        record("glBindTexture", String.valueOf(a0) + ", " + String.valueOf(a1));
        boundTexture = a1;
    }

    @Override
    public void glBlendFunc(int a0, int a1) {
        record("glBlendFunc", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glClear(int a0) {
        record("glClear", String.valueOf(a0));
    }

    @Override
    public void glClearColor(float a0, float a1, float a2, float a3) {
        record("glClearColor", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glClearColorx(int a0, int a1, int a2, int a3) {
        record("glClearColorx", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glClearDepthf(float a0) {
        record("glClearDepthf", String.valueOf(a0));
    }

    @Override
    public void glClearDepthx(int a0) {
        record("glClearDepthx", String.valueOf(a0));
    }

    @Override
    public void glClearStencil(int a0) {
        record("glClearStencil", String.valueOf(a0));
    }

    @Override
    public void glClientActiveTexture(int a0) {
        record("glClientActiveTexture", String.valueOf(a0));
    }

    @Override
    public void glColor4f(float a0, float a1, float a2, float a3) {
        record("glColor4f", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glColor4x(int a0, int a1, int a2, int a3) {
        record("glColor4x", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {
        record("glColorMask", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glColorPointer(int a0, int a1, int a2, java.nio.Buffer a3) {
        record("glColorPointer", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) {
        record("glCompressedTexImage2D", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6) + ", " + String.valueOf(a7));
    }

    @Override
    public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {
        record("glCompressedTexSubImage2D", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6) + ", " + String.valueOf(a7) + ", " + String.valueOf(a8));
    }

    @Override
    public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        record("glCopyTexImage2D", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6) + ", " + String.valueOf(a7));
    }

    @Override
    public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        record("glCopyTexSubImage2D", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6) + ", " + String.valueOf(a7));
    }

    @Override
    public void glCullFace(int a0) {
        record("glCullFace", String.valueOf(a0));
    }

    @Override
    public void glDeleteTextures(int a0, int[] a1, int a2) {
        record("glDeleteTextures", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glDeleteTextures(int a0, java.nio.IntBuffer a1) {
        record("glDeleteTextures", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glDepthFunc(int a0) {
        record("glDepthFunc", String.valueOf(a0));
    }

    @Override
    public void glDepthMask(boolean a0) {
        record("glDepthMask", String.valueOf(a0));
    }

    @Override
    public void glDepthRangef(float a0, float a1) {
        record("glDepthRangef", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glDepthRangex(int a0, int a1) {
        record("glDepthRangex", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glDisable(int a0) {
        record("glDisable", String.valueOf(a0));
    }

    @Override
    public void glDisableClientState(int a0) {
        record("glDisableClientState", String.valueOf(a0));
    }

    @Override
    public void glDrawArrays(int a0, int a1, int a2) {
        record("glDrawArrays", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
        drawCount++;
    }

    @Override
    public void glDrawElements(int a0, int a1, int a2, java.nio.Buffer a3) {
        record("glDrawElements", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glEnable(int a0) {
        record("glEnable", String.valueOf(a0));
    }

    @Override
    public void glEnableClientState(int a0) {
        record("glEnableClientState", String.valueOf(a0));
    }

    @Override
    public void glFinish() {
        record("glFinish", "");
    }

    @Override
    public void glFlush() {
        record("glFlush", "");
    }

    @Override
    public void glFogf(int a0, float a1) {
        record("glFogf", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glFogfv(int a0, float[] a1, int a2) {
        record("glFogfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glFogfv(int a0, java.nio.FloatBuffer a1) {
        record("glFogfv", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glFogx(int a0, int a1) {
        record("glFogx", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glFogxv(int a0, int[] a1, int a2) {
        record("glFogxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glFogxv(int a0, java.nio.IntBuffer a1) {
        record("glFogxv", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glFrontFace(int a0) {
        record("glFrontFace", String.valueOf(a0));
    }

    @Override
    public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {
        record("glFrustumf", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5));
    }

    @Override
    public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {
        record("glFrustumx", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5));
    }

    /**
     * Names run 1, 2, 3 across both overloads and are never handed out again, since
     * glDeleteTextures frees nothing, whereas a real context may reuse a deleted name. A negative
     * count writes nothing and raises no GL_INVALID_VALUE as a real context does.
     */
    @Override
    public void glGenTextures(int a0, int[] a1, int a2) {
        record("glGenTextures", String.valueOf(a0));
        for (int i = 0; i < a0; i++) a1[a2 + i] = nextTexture++;
    }

    @Override
    public void glGenTextures(int a0, java.nio.IntBuffer a1) {
        record("glGenTextures", String.valueOf(a0));
        for (int i = 0; i < a0; i++) a1.put(a1.position() + i, nextTexture++);
    }

    /**
     * Leaves the array as it was, so the caller reads its old contents. A real context writes the
     * queried state there.
     */
    @Override
    public void glGetIntegerv(int a0, int[] a1, int a2) {
        record("glGetIntegerv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    /**
     * Leaves the buffer as it was, where a real context writes the queried state.
     */
    @Override
    public void glGetIntegerv(int a0, java.nio.IntBuffer a1) {
        record("glGetIntegerv", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glHint(int a0, int a1) {
        record("glHint", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLightModelf(int a0, float a1) {
        record("glLightModelf", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLightModelfv(int a0, float[] a1, int a2) {
        record("glLightModelfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glLightModelfv(int a0, java.nio.FloatBuffer a1) {
        record("glLightModelfv", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLightModelx(int a0, int a1) {
        record("glLightModelx", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLightModelxv(int a0, int[] a1, int a2) {
        record("glLightModelxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glLightModelxv(int a0, java.nio.IntBuffer a1) {
        record("glLightModelxv", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLightf(int a0, int a1, float a2) {
        record("glLightf", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glLightfv(int a0, int a1, float[] a2, int a3) {
        record("glLightfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glLightfv(int a0, int a1, java.nio.FloatBuffer a2) {
        record("glLightfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glLightx(int a0, int a1, int a2) {
        record("glLightx", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glLightxv(int a0, int a1, int[] a2, int a3) {
        record("glLightxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glLightxv(int a0, int a1, java.nio.IntBuffer a2) {
        record("glLightxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glLineWidth(float a0) {
        record("glLineWidth", String.valueOf(a0));
    }

    @Override
    public void glLineWidthx(int a0) {
        record("glLineWidthx", String.valueOf(a0));
    }

    @Override
    public void glLoadIdentity() {
        record("glLoadIdentity", "");
    }

    @Override
    public void glLoadMatrixf(float[] a0, int a1) {
        record("glLoadMatrixf", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLoadMatrixf(java.nio.FloatBuffer a0) {
        record("glLoadMatrixf", String.valueOf(a0));
    }

    @Override
    public void glLoadMatrixx(int[] a0, int a1) {
        record("glLoadMatrixx", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glLoadMatrixx(java.nio.IntBuffer a0) {
        record("glLoadMatrixx", String.valueOf(a0));
    }

    @Override
    public void glLogicOp(int a0) {
        record("glLogicOp", String.valueOf(a0));
    }

    @Override
    public void glMaterialf(int a0, int a1, float a2) {
        record("glMaterialf", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glMaterialfv(int a0, int a1, float[] a2, int a3) {
        record("glMaterialfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glMaterialfv(int a0, int a1, java.nio.FloatBuffer a2) {
        record("glMaterialfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glMaterialx(int a0, int a1, int a2) {
        record("glMaterialx", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glMaterialxv(int a0, int a1, int[] a2, int a3) {
        record("glMaterialxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glMaterialxv(int a0, int a1, java.nio.IntBuffer a2) {
        record("glMaterialxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glMatrixMode(int a0) {
        record("glMatrixMode", String.valueOf(a0));
    }

    @Override
    public void glMultMatrixf(float[] a0, int a1) {
        record("glMultMatrixf", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glMultMatrixf(java.nio.FloatBuffer a0) {
        record("glMultMatrixf", String.valueOf(a0));
    }

    @Override
    public void glMultMatrixx(int[] a0, int a1) {
        record("glMultMatrixx", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glMultMatrixx(java.nio.IntBuffer a0) {
        record("glMultMatrixx", String.valueOf(a0));
    }

    @Override
    public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {
        record("glMultiTexCoord4f", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4));
    }

    @Override
    public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {
        record("glMultiTexCoord4x", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4));
    }

    @Override
    public void glNormal3f(float a0, float a1, float a2) {
        record("glNormal3f", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glNormal3x(int a0, int a1, int a2) {
        record("glNormal3x", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glNormalPointer(int a0, int a1, java.nio.Buffer a2) {
        record("glNormalPointer", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {
        record("glOrthof", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5));
    }

    @Override
    public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {
        record("glOrthox", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5));
    }

    @Override
    public void glPixelStorei(int a0, int a1) {
        record("glPixelStorei", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glPointSize(float a0) {
        record("glPointSize", String.valueOf(a0));
    }

    @Override
    public void glPointSizex(int a0) {
        record("glPointSizex", String.valueOf(a0));
    }

    @Override
    public void glPolygonOffset(float a0, float a1) {
        record("glPolygonOffset", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glPolygonOffsetx(int a0, int a1) {
        record("glPolygonOffsetx", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glPopMatrix() {
        record("glPopMatrix", "");
    }

    @Override
    public void glPushMatrix() {
        record("glPushMatrix", "");
    }

    /**
     * Leaves the buffer as it was, where a real context fills it with pixels read from the
     * framebuffer.
     */
    @Override
    public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) {
        record("glReadPixels", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6));
    }

    @Override
    public void glRotatef(float a0, float a1, float a2, float a3) {
        record("glRotatef", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glRotatex(int a0, int a1, int a2, int a3) {
        record("glRotatex", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glSampleCoverage(float a0, boolean a1) {
        record("glSampleCoverage", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glSampleCoveragex(int a0, boolean a1) {
        record("glSampleCoveragex", String.valueOf(a0) + ", " + String.valueOf(a1));
    }

    @Override
    public void glScalef(float a0, float a1, float a2) {
        record("glScalef", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glScalex(int a0, int a1, int a2) {
        record("glScalex", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glScissor(int a0, int a1, int a2, int a3) {
        record("glScissor", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glShadeModel(int a0) {
        record("glShadeModel", String.valueOf(a0));
    }

    @Override
    public void glStencilFunc(int a0, int a1, int a2) {
        record("glStencilFunc", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glStencilMask(int a0) {
        record("glStencilMask", String.valueOf(a0));
    }

    @Override
    public void glStencilOp(int a0, int a1, int a2) {
        record("glStencilOp", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexCoordPointer(int a0, int a1, int a2, java.nio.Buffer a3) {
        record("glTexCoordPointer", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glTexEnvf(int a0, int a1, float a2) {
        record("glTexEnvf", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {
        record("glTexEnvfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glTexEnvfv(int a0, int a1, java.nio.FloatBuffer a2) {
        record("glTexEnvfv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexEnvx(int a0, int a1, int a2) {
        record("glTexEnvx", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {
        record("glTexEnvxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glTexEnvxv(int a0, int a1, java.nio.IntBuffer a2) {
        record("glTexEnvxv", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {
        record("glTexImage2D", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6) + ", " + String.valueOf(a7) + ", " + String.valueOf(a8));
    }

    @Override
    public void glTexParameterf(int a0, int a1, float a2) {
        record("glTexParameterf", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexParameterx(int a0, int a1, int a2) {
        record("glTexParameterx", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) {
        record("glTexSubImage2D", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3) + ", " + String.valueOf(a4) + ", " + String.valueOf(a5) + ", " + String.valueOf(a6) + ", " + String.valueOf(a7) + ", " + String.valueOf(a8));
    }

    @Override
    public void glTranslatef(float a0, float a1, float a2) {
        record("glTranslatef", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glTranslatex(int a0, int a1, int a2) {
        record("glTranslatex", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2));
    }

    @Override
    public void glVertexPointer(int a0, int a1, int a2, java.nio.Buffer a3) {
        record("glVertexPointer", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }

    @Override
    public void glViewport(int a0, int a1, int a2, int a3) {
        record("glViewport", String.valueOf(a0) + ", " + String.valueOf(a1) + ", " + String.valueOf(a2) + ", " + String.valueOf(a3));
    }
}
