/*
 * Binder interface to the service: three calls that each take one safe-parcel argument.
 * GassServiceProxy implements it.
 */
package app.ipc.creators;

import android.os.IInterface;

public interface GassService extends IInterface {
  Payload fetchPayload(ExtendedPair moduleBytes);

  Response fetchResponse(PairRequest request);

  void sendBytes(BytesRequest envelopeRequest);
}
