/*
 * One process-wide static flag, false until some code sets it.
 */
package com.zenrilor.pin.pulzz.base;

/** Ad stand-in: the switch that turns the ad places off; no ad network is built in. */
public final class AppConfig {
    public static boolean adDisabled = false;
}
