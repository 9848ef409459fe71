package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's details of a received message; the stand-in has none. */
public class ReceivedProfile {
}
