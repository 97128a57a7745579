/*
 * Names the two roles a block can hold within a wireless group.
 */
package me.asmin.wirelessredstone.model;

public enum BlockRole {
    TRANSMITTER,
    RECEIVER
}
