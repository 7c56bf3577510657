package com.RalsaRio.mms;

/**
 * Declares no fields or methods; instances carry no state.
 */
public final class MmsUtils
{
}
