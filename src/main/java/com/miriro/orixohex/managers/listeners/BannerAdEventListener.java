/*
 * An abstract listener type that declares no callbacks of its own.
 */
package com.miriro.orixohex.managers.listeners;

public abstract class BannerAdEventListener {

}
