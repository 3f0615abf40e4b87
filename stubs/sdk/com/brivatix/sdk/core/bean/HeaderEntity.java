// Stand-in for the brivatix video SDK core (no artifact is served): an extra HTTP header a redirect
// address asks for.
package com.brivatix.sdk.core.bean;

public class HeaderEntity {
}
