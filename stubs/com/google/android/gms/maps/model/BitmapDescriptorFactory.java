// Stand-in for play-services-maps' BitmapDescriptorFactory, whose factory needs the Maps service that does not load under Robolectric: only the called member.
package com.google.android.gms.maps.model;

import com.google.android.gms.dynamic.ObjectWrapper;

/** Makes bitmap descriptors that just name their drawable. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Skips the Maps initialization the real factory requires.
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }
}
