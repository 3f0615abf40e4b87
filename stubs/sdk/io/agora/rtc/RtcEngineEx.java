// Stand-in for the Agora RTC SDK (io.agora.rtc; served only as an Android AAR whose native engine
// does not load on a JVM): the engine class RtcEngine.create hands out.
package io.agora.rtc;

public class RtcEngineEx extends RtcEngine {

    RtcEngineEx(IRtcEngineEventHandler handler) {
        super(handler);
    }
}
