package com.google.android.gms.common.internal.while_;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for play services' safe-parcelable base under this obfuscated name: the real
 * AbstractSafeParcelable of play-services-basement.
 */
public abstract class com3 extends AbstractSafeParcelable {
}
