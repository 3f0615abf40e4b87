// Stand-in for the brivatix player base (no artifact is served; a native renderer that is not
// rebuilt): the playback controls a player can be given.
package com.brivatix.sdk.player.base;

public interface IMediaController {
}
