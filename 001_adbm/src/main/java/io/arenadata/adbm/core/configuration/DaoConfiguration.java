/*
 * Sets up PostgreSQL access: a Hikari connection pool, a jOOQ DSLContext and a JdbcTemplate on
 * that pool, and a Spring transaction manager and template over it. It also registers the primary
 * compression service. jOOQ reaches the pool through a transaction-aware proxy, so jOOQ queries
 * run on the same connection as a Spring-managed transaction open on the thread.
 */
package io.arenadata.adbm.core.configuration;

import com.zaxxer.hikari.HikariDataSource;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.service.compress.CompressService;
import io.arenadata.adbm.core.service.compress.impl.ZstdCompressService;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DataSourceConnectionProvider;
import org.jooq.impl.DefaultConfiguration;
import org.jooq.impl.DefaultDSLContext;
import org.jooq.impl.DefaultExecuteListenerProvider;
import org.jooq.impl.ThreadLocalTransactionProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jooq.JooqExceptionTranslator;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.transaction.support.TransactionTemplate;

@Configuration
public class DaoConfiguration {

    /**
     * Primary, so injecting CompressService without a qualifier gets this Zstd implementation.
     */
    @Primary
    @Bean("zstdCompressor")
    public CompressService compressService() {
        return new ZstdCompressService();
    }

    @Bean(name = "pgDataSource")
    public DataSource pgDataSource(PgProperties dsProperties) {
        // type(HikariDataSource.class) makes build return a HikariDataSource. That type is what
        // permits setting the pool size below, which the builder itself does not offer.
        HikariDataSource dataSource = DataSourceBuilder.create()
                .driverClassName(dsProperties.getDriverClassName())
                .password(dsProperties.getPassword())
                .username(dsProperties.getUsername())
                .url(dsProperties.getJdbcUrl())
                .type(HikariDataSource.class)
                .build();
        dataSource.setMaximumPoolSize(dsProperties.getMaxPoolSize());
        return dataSource;
    }

    @Primary
    @Bean
    public DSLContext pgDslContext(DataSource pgDataSource) {

        DataSourceConnectionProvider connectionProvider = new DataSourceConnectionProvider(
                // Moving the configured DataSource into a TransactionAwareDataSourceProxy is not
                // needed if you wish to use Spring Data or Spring transaction management
                new TransactionAwareDataSourceProxy(pgDataSource));

        // The POSTGRES dialect drives SQL rendering, and JooqExceptionTranslator turns SQL
        // exceptions into Spring DataAccessException types. ThreadLocalTransactionProvider keeps
        // jOOQ's own transactions bound to the current thread over the same connection provider.
        DefaultConfiguration configuration = new DefaultConfiguration();
        return new DefaultDSLContext(
                configuration.set(SQLDialect.POSTGRES)
                        .set(new DefaultExecuteListenerProvider(new JooqExceptionTranslator()))
                        .set(connectionProvider)
                        .set(new ThreadLocalTransactionProvider(connectionProvider))
        );
    }

    @Primary
    @Bean(name = "pgJdbcTemplate")
    public JdbcTemplate pgJdbcTemplate(@Qualifier("pgDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean(name = "pgTxManager")
    public DataSourceTransactionManager transactionManager(@Qualifier("pgDataSource") DataSource dataSource) {
        // Works on the same pool, so a transaction it opens is seen by the proxy that jOOQ uses.
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean(name = "pgTxTemplate")
    public TransactionTemplate transactionTemplate(DataSourceTransactionManager transactionManager) {
        // Runs code blocks inside transactions of the pg manager, for callers that do not use
        // annotations.
        return new TransactionTemplate(transactionManager);
    }
}
