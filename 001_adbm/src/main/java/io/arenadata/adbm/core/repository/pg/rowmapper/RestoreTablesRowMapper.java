/*
 * Maps a per-table restore row onto RestoreTablesEntity by constructor position. It carries the
 * source and destination database, schema and table names. The status text is lowercased before
 * the enum lookup, and the last constructor argument is always passed as null.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RestoreTablesRowMapper implements RowMapper<RestoreTablesEntity> {

    @Override
    public RestoreTablesEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new RestoreTablesEntity(
                rs.getInt("id"),
                rs.getInt("restore_id"),
                rs.getString("source_database"),
                rs.getString("source_schema"),
                rs.getString("source_table_name"),
                rs.getString("database"),
                rs.getString("schema"),
                rs.getString("table_name"),
                RestoreTableStatus.valueOf(rs.getString("status").toLowerCase()),
                null
        );
    }
}
