/*
 * Validates restore requests from the UI and reports problems as text instead of throwing. Each
 * public method takes the request out of its cluster context, runs one check helper and passes
 * that helper's message through getTotalErrors. An empty string means the request is acceptable.
 * Database and ADPG restores share one check against the configured excluded system databases.
 * Table restores are checked for suffix, target database, source database count and table name
 * shape.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.validator.impl;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restore.validator.RestoreRequestValidator;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;

import java.beans.ConstructorProperties;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Реализация класса для валидации запросов на восстановление.
 */
@Component
public class RestoreRequestValidatorImpl implements RestoreRequestValidator {
    /**
     * Whole-string pattern for a table: an optional word-character prefix ending in a slash, then
     * a name that starts with a letter or asterisk and continues with letters, digits,
     * underscores, asterisks or backslashes. For example, public/orders and sales* match, but
     * 1orders fails on its leading digit.
     */
    private static final Pattern TABLE_NAME = Pattern.compile("(\\w+/)?([a-zA-Z*][a-zA-Z0-9_*\\\\]*)");
    /**
     * Longest accepted table suffix: 32 characters pass and 33 produce an error.
     */
    public static final int MAX_SUFFIX_LEN = 32;
    private final SystemDatabasesProperties systemDataBasesProperties;

    @Override
    public String getErrors(ApiClusterRequestContext<RestoreRequestDto> requestContext) {
        RestoreRequestDto restoreRequestDto = requestContext.getRequest();
        String errors = getInvalidDbError(restoreRequestDto.getRestoredDatabases());
        return getTotalErrors(errors);
    }

    @Override
    public String getTableRestoreRequestErrors(ApiClusterRequestContext<RestoreTableRequestDto> requestContext) {
        RestoreTableRequestDto tableRestoreRequestDto = requestContext.getRequest();
        String errors = getTableErrors(tableRestoreRequestDto);
        return getTotalErrors(errors);
    }

    @Override
    public String getRestoreRequestAdpgErrors(ApiClusterRequestContext<RestoreRequestAdpgDto> requestAdpgContext) {
        RestoreRequestAdpgDto restoreRequestDto = requestAdpgContext.getRequest();
        String errors = getInvalidDbError(restoreRequestDto.getRestoredDatabases());
        return getTotalErrors(errors);
    }

    /**
     * Drops empty messages and joins the rest with newlines, so when every argument is empty the
     * result is an empty string and callers read it as no errors.
     */
    private String getTotalErrors(String... errors) {
        return Arrays.stream(errors)
                .filter(error -> !error.isEmpty())
                .collect(Collectors.joining("\n"));
    }

    /**
     * Walks the excluded list and keeps each name that the request also asks to restore, so names
     * are reported in configuration order. For example, excluded [postgres, template0] with
     * requested [sales, postgres] gives "...recovery: postgres".
     */
    private String getInvalidDbError(Collection<String> restoredDatabases) {
        List<String> invalidDataBases = systemDataBasesProperties.getExclude().stream()
                .filter(restoredDatabases::contains)
                .collect(Collectors.toUnmodifiableList());
        if (!invalidDataBases.isEmpty()) {
            return String.format("Invalid database names were passed for recovery: %s", String.join(", ", invalidDataBases));
        }
        return "";
    }

    private String getTableErrors(RestoreTableRequestDto tableRestoreRequestDto) {
        StringBuilder errors = new StringBuilder();
        // Null and empty table lists are treated alike. Suffix and target database are rejected
        // without tables, and the later checks run only when tables are present.
        boolean tablesIsNullOrEmpty = tableRestoreRequestDto.getTables() == null || tableRestoreRequestDto.getTables().isEmpty();
        if (tablesIsNullOrEmpty && (tableRestoreRequestDto.getTableSuffix() != null || tableRestoreRequestDto.getTargetDatabase() != null)) {
            errors.append("Table suffix and target database can be specified only with non-empty tables.");
        }
        if (!tablesIsNullOrEmpty && tableRestoreRequestDto.getTableSuffix() != null && tableRestoreRequestDto.getTableSuffix().length() > MAX_SUFFIX_LEN) {
            // Every message after the first is preceded by a newline, keeping one problem per
            // line.
            errors.append(errors.length() > 0 ? "\n" : "")
                    .append("Table suffix should be no more than ").append(MAX_SUFFIX_LEN)
                    .append(" characters.");
        }
        // Tables are restored from exactly one source database, so zero or two requested databases
        // both fail.
        if (!tablesIsNullOrEmpty && tableRestoreRequestDto.getRestoredDatabases().size() != 1) {
            errors.append(errors.length() > 0 ? "\n" : "").append("You can restore tables only from 1 database.");
        }
        if (!tablesIsNullOrEmpty) {
            // Each table name that fails the pattern adds its own line, so several bad names yield
            // several messages.
            tableRestoreRequestDto.getTables().stream()
                    .filter(t -> !TABLE_NAME.matcher(t).matches())
                    .forEach(t -> errors.append(errors.length() > 0 ? "\n" : "")
                            .append("Table name ").append(t).append(" should match pattern [<schema>/]<table_name>."));
        }
        return errors.toString();
    }

    @ConstructorProperties("systemDataBasesProperties")
    public RestoreRequestValidatorImpl(SystemDatabasesProperties systemDataBasesProperties) {
        this.systemDataBasesProperties = systemDataBasesProperties;
    }
}
