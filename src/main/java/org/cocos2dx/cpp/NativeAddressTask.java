/*
 * Runnable that passes its stored address string to getNativeAddress on the shared AppActivity
 * when run.
 */
package org.cocos2dx.cpp;

class NativeAddressTask implements Runnable {
    final String address;

    NativeAddressTask(String address) {
        this.address = address;
    }

    @Override
    public void run() {
        AppActivity._appActivity.getNativeAddress(address);
    }
}
