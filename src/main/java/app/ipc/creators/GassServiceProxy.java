/*
 * Client-side stub for GassService. Each method writes its argument into a fresh parcel and sends
 * it under a transaction code: 1 for fetchResponse, 2 for sendBytes, 3 for fetchPayload. Replies
 * are decoded with the matching CREATOR.
 */
package app.ipc.creators;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.ds1;
import com.google.android.gms.internal.ads.es1;

public final class GassServiceProxy extends ds1 implements GassService {
  GassServiceProxy(IBinder remoteBinder) {
    super(remoteBinder, "com.google.android.gms.gass.internal.IGassService");
  }

  @Override public final Response fetchResponse(PairRequest request) {
    Parcel parcel = extends__2();
    es1.interface__3(parcel, request);
    Parcel response = interface__12(1, parcel);
    Response result = es1.interface_(response, Response.CREATOR);
    // The reply parcel is recycled only after the result has been decoded from it.
    response.recycle();
    return result;
  }

  @Override public final void sendBytes(BytesRequest envelopeRequest) {
    Parcel parcel = extends__2();
    es1.interface__3(parcel, envelopeRequest);
    // No reply parcel is read here, so nothing is returned to the caller.
    continue__4(2, parcel);
  }

  @Override public final Payload fetchPayload(ExtendedPair moduleBytes) {
    Parcel parcel = extends__2();
    es1.interface__3(parcel, moduleBytes);
    Parcel response = interface__12(3, parcel);
    Payload result = es1.interface_(response, Payload.CREATOR);
    response.recycle();
    return result;
  }
}
