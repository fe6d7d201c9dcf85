package javax.wireless.messaging;

/** Stand-in for JSR-120's Message (no JSR-120 jar can be had here). */
public interface Message {

    String getAddress();
}
