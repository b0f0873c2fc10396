// Stand-in for the BBPOS reader SDK's CA public key entry (the SDK is not on Maven Central).
package com.bbpos.bbdevice;

public class CAPK {
    public String index;
    public String rid;
}
