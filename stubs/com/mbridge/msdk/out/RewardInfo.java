/*
 * Stand-in for the Mintegral SDK, which can't be had here: the reward of a closed ad; nothing here
 * reads it.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
}
