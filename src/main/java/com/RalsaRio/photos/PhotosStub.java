/*
 * Empty public class with no fields or methods.
 */
package com.RalsaRio.photos;

public final class PhotosStub {
}
