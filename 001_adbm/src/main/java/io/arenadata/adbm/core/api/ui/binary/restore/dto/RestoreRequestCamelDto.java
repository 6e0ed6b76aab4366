/*
 * Mutable holder for the parameters of a restore request, with Lombok generating accessors,
 * equality, a builder and an all-args constructor. Boxed types such as Boolean and Integer let
 * each field be null when it is not set.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.dto;

import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetDto;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.List;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"rpName", "isForceRestore", "restoredDatabases",
		"tables", "isDelta", "isForce", "processMax", "isRetry", "mirrorRestoreMode", "isRunVerify", "targetDatabase",
		"tableSuffix", "tableProcesses", "restoreTarget"})))
@Builder
public class RestoreRequestCamelDto {
	private String rpName;
	private Boolean isForceRestore;
	private List<String> restoredDatabases;
	private List<String> tables;
	private Boolean isDelta;
	private Boolean isForce;
	private Integer processMax;
	private Boolean isRetry;
	private MirrorRestoreModeDto mirrorRestoreMode;
	private Boolean isRunVerify;
	private String targetDatabase;
	private String tableSuffix;
	private Integer tableProcesses;
	private RestoreTargetDto restoreTarget;
}
