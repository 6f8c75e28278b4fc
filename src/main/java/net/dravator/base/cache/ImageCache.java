/*
 * Image cache holder kept by XHApp; nothing reads from it yet.
 */
package net.dravator.base.cache;

public class ImageCache {

}
