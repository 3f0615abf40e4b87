// Stand-in for Agora's external video source (io.agora.extvideo; native code not loadable on a
// JVM): there is no engine to feed, so attaching does nothing.
package io.agora.extvideo;

public class AgoraVideoSource {

    public void Attach() {
    }
}
