package io.rong.push;

/** Stand-in for the Rong push SDK's push channel type; the stand-in has one channel. */
public enum PushType {
    RONG
}
