/*
 * FTP account for chat files, kept in the "ctoftp" preferences: the same account the server gives
 * through wsSysFtpMessage.
 */
package net.dravator.haining.chat;

import net.dravator.haining.net.entity.SysFtpMessageEntity;

public class CtoFtpEntity extends SysFtpMessageEntity {
}
