package com.RalsaRio.photos;

/**
 * One fixed album of the picker: its kind, bucket (null for all buckets) and name. Both list
 * pictures only, so their media types are 1.
 */
final class AlbumSpec {
    final int kind;
    final String bucketId;
    final int nameId;
    final int inclusions = 1;

    AlbumSpec(int kind, String bucketId, int nameId) {
        this.kind = kind;
        this.bucketId = bucketId;
        this.nameId = nameId;
    }
}
