/*
 * Mutable pair of an id and its backup config entity, with Lombok accessors and with-copies.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

import java.beans.ConstructorProperties;

@Data
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"id", "backupConfig"})}))
@NoArgsConstructor
@With
public class BackupConfigWrapper {
    private int id;
    private BackupConfigEntity backupConfig;

    // Leaves backupConfig null for when only the id is known.
    public BackupConfigWrapper(int id) {
        this.id = id;
    }
}
