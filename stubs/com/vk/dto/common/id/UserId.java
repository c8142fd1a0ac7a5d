// Stand-in for the VK SDK's com.vk.dto.common.id.UserId: a VK user id (toString = the number).
package com.vk.dto.common.id;

public class UserId {
    private final long value;

    public UserId(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
