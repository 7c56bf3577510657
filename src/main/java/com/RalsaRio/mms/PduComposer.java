package com.RalsaRio.mms;

import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduHeaders;

/**
 * A request's header fields by field code: the platform's PduHeaders under the names MmsRequest
 * and SendRequest call, so that the platform's PduPersister can store them.
 */
final class PduComposer extends PduHeaders {
	final int getIntField(int field) {
		return getOctet(field);
	}

	final void setIntField(int value, int field) throws MmsException {
		try {
			setOctet(value, field);
		} catch (InvalidHeaderValueException e) {
			throw new MmsException(e.getMessage());
		}
	}

	final void setAddressField(EncodedStringValue value, int field) {
		setEncodedStringValue(value, field);
	}

	final void setHeaderValue(byte[] value, int field) {
		setTextString(value, field);
	}

	final void setAddresses(EncodedStringValue[] value) {
		setEncodedStringValues(value, TO);
	}
}
