/*
 * Stand-in for org.tensorflow.lite.Delegate of the TensorFlow Lite runtime: the type that
 * InterpreterApi.Options.addDelegate takes. The stand-in interpreter runs on the CPU only.
 */
package org.tensorflow.lite;

public interface Delegate {
}
