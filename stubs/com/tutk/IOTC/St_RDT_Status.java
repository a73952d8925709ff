// Stand-in for TUTK's RDT status record, which the app only passes to RDTAPIs.RDT_Status_Check.
package com.tutk.IOTC;

public class St_RDT_Status {
}
