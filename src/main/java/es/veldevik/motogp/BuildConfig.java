package es.veldevik.motogp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
