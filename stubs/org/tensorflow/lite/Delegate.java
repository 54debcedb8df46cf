/*
 * Stand-in for org.tensorflow.lite.Delegate of the TensorFlow Lite runtime: the type that
 * InterpreterApi.Options.addDelegate takes, with its close. The stand-in interpreter runs on the
 * CPU only.
 */
package org.tensorflow.lite;

public interface Delegate {
    /**
     * Frees what the delegate holds; the interpreter's close does not call it.
     */
    default void close() {
    }
}
