// Stand-in for Fabric API's PacketSender (unused by the mod).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
