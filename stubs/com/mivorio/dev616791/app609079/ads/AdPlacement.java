package com.mivorio.dev616791.app609079.ads;

/**
 * Stand-in for the ad service's placements (see AdBanner): where on a screen a banner goes.
 */
public enum AdPlacement {
    CONTENT
}
