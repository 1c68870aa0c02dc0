// Stand-in for the gun mod's GunGeoItem (host stand-in, not that mod's code).
package com.atsuishio.superbwarfare.item.gun;

/** A gun item with an animated model. */
public class GunGeoItem { }
