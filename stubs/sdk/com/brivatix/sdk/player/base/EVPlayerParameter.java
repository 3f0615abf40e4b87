// Stand-in for the brivatix player base (no artifact is served; a native renderer that is not
// rebuilt): the settings of one playback.
package com.brivatix.sdk.player.base;

public class EVPlayerParameter {

    private final boolean live;

    private EVPlayerParameter(Builder builder) {
        live = builder.live;
    }

    public boolean isLive() {
        return live;
    }

    public static class Builder {
        private boolean live;

        public Builder setLive(boolean live) {
            this.live = live;
            return this;
        }

        public EVPlayerParameter build() {
            return new EVPlayerParameter(this);
        }
    }
}
