// Stand-in for Meizu push (com.meizu.cloud.pushsdk.platform.message): the status of a Meizu push request (none is made here).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
