package com.brivatix.sdk.player;

public final class R {
}
