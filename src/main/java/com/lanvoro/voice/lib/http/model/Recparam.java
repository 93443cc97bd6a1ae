package com.lanvoro.voice.lib.http.model;

/**
 * Recording parameters handed to each record task; the library sets none.
 */
public class Recparam {
}
