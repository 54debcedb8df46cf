/*
 * Stand-in for org.tensorflow.lite.InterpreterApi of the TensorFlow Lite runtime: only its
 * Options, which the stand-in Interpreter accepts and does not need.
 */
package org.tensorflow.lite;

import java.util.ArrayList;
import java.util.List;

public interface InterpreterApi extends AutoCloseable {
    class Options {
        boolean useNNAPI;
        final List<Delegate> delegates = new ArrayList<>();

        public Options() {
        }

        public Options(Options other) {
            useNNAPI = other.useNNAPI;
            delegates.addAll(other.delegates);
        }

        public Options setUseNNAPI(boolean useNNAPI) {
            this.useNNAPI = useNNAPI;
            return this;
        }

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }
    }

    @Override
    void close();
}
