/*
 * Collects a SELECT in separate holders (column list, one text buffer for FROM, JOIN and WHERE
 * pieces, ORDER BY terms, bound values and an optional limit), and build() joins them into a
 * SqlQuery. Each comparison appends an operator and a "?" and pushes its value to args, so
 * placeholders and values stay in the same order. SqlQuery.execute binds those values by type
 * through a cursor factory before the cursor exists, while selectionArgs gives them as strings.
 */
package velrato.android.common.data.db

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

/**
 * Builds a SELECT statement in call order: the column list, then FROM/JOIN/WHERE parts as they
 * are added, then ORDER BY and LIMIT. Every compared value becomes a bound parameter.
 */
class SqlQueryBuilder {

    /**
     * An empty list reads as "*" in build().
     */
    private val columns = ArrayList<String>()
    /**
     * Every piece appended here starts with its own space, so the pieces join cleanly after the
     * column list.
     */
    private val body = StringBuilder()
    private val orders = ArrayList<String>()
    /**
     * Kept in the order of the "?" placeholders in body; bind() relies on that order.
     */
    private val args = ArrayList<Any?>()
    /**
     * Null means no LIMIT clause.
     */
    private var limit: Int? = null

    /**
     * Adds to the columns already chosen, where setColumns and selectAll replace them.
     */
    fun select(vararg columns: String): SqlQueryBuilder {
        this.columns.addAll(columns)
        return this
    }

    fun selectAll(): SqlQueryBuilder {
        columns.clear()
        columns.add("*")
        return this
    }

    fun setColumns(vararg columns: String): SqlQueryBuilder {
        this.columns.clear()
        this.columns.addAll(columns)
        return this
    }

    fun from(table: String): SqlQueryBuilder {
        body.append(" FROM ").append(table)
        return this
    }

    fun table(table: String): SqlQueryBuilder = from(table)

    fun setTables(tables: String): SqlQueryBuilder = from(tables)

    fun join(table: String): SqlQueryBuilder {
        body.append(" JOIN ").append(table)
        return this
    }

    /**
     * Appends raw SQL text where the builder stands.
     */
    fun append(sql: String): SqlQueryBuilder {
        body.append(sql)
        return this
    }

    /**
     * Starts the WHERE clause with a column or a whole condition; a leading "WHERE" is dropped, so
     * a full clause can be passed as well.
     */
    fun where(condition: String): SqlQueryBuilder {
        // Trimming first lets " where id" match too. substring(6) drops the six characters of
        // "WHERE ", so where("WHERE id") and where("id") both give " WHERE id".
        var text = condition.trim()
        if (text.startsWith("WHERE ", ignoreCase = true)) {
            text = text.substring(6).trim()
        }
        body.append(" WHERE ").append(text)
        return this
    }

    fun whereColumn(column: String): SqlQueryBuilder = where(column)

    fun and(condition: String): SqlQueryBuilder = addCondition("AND", condition)

    fun or(condition: String): SqlQueryBuilder = addCondition("OR", condition)

    fun addCondition(operator: String, condition: String): SqlQueryBuilder {
        // The condition is raw text, and a compare call after it supplies the operator and value:
        // and("age").greaterThan(18) appends " AND age > ?" and adds 18 to args.
        body.append(' ').append(operator).append(' ').append(condition)
        return this
    }

    fun isEqualTo(value: Any?): SqlQueryBuilder = compare("=", value)

    fun equalTo(value: Any?): SqlQueryBuilder = compare("=", value)

    fun isNotEqualTo(value: Any?): SqlQueryBuilder = compare("!=", value)

    fun greaterThan(value: Any?): SqlQueryBuilder = compare(">", value)

    fun greaterThanOrEqual(value: Any?): SqlQueryBuilder = compare(">=", value)

    fun lessThan(value: Any?): SqlQueryBuilder = compare("<", value)

    fun lessThanOrEqual(value: Any?): SqlQueryBuilder = compare("<=", value)

    fun isNull(): SqlQueryBuilder {
        body.append(" IS NULL")
        return this
    }

    fun isNotNull(): SqlQueryBuilder {
        body.append(" IS NOT NULL")
        return this
    }

    fun orderBy(order: String): SqlQueryBuilder {
        orders.add(order)
        return this
    }

    fun addOrderBy(order: String): SqlQueryBuilder = orderBy(order)

    fun limit(limit: Int): SqlQueryBuilder {
        this.limit = limit
        return this
    }

    private fun compare(operator: String, value: Any?): SqlQueryBuilder {
        // A null value can't be compared with "=", so it becomes IS NULL / IS NOT NULL.
        if (value == null) {
            // Only "!=" turns into IS NOT NULL. Every other operator given a null value, including
            // ">" and "<", turns into IS NULL.
            return if (operator == "!=") isNotNull() else isNull()
        }
        body.append(' ').append(operator).append(" ?")
        args.add(value)
        return this
    }

    fun build(): SqlQuery {
        val sql = StringBuilder("SELECT ")
        sql.append(if (columns.isEmpty()) "*" else columns.joinToString(", "))
        sql.append(body)
        // A copy, so the limit value is not added to the builder's own args and build() can run
        // again with the same result.
        val queryArgs = ArrayList(args)
        if (orders.isNotEmpty()) {
            sql.append(" ORDER BY ").append(orders.joinToString(", "))
        }
        limit?.let {
            // LIMIT is bound as well, and its value goes last as its "?" does.
            // select("name").from("t").where("id").isEqualTo(3).orderBy("name").limit(10) builds
            // "SELECT name FROM t WHERE id = ? ORDER BY name LIMIT ?" with args [3, 10].
            sql.append(" LIMIT ?")
            queryArgs.add(it)
        }
        return SqlQuery(sql.toString(), queryArgs)
    }

    /**
     * A built statement with its parameters. Parameters are bound with their own type (numbers as
     * numbers), so comparisons against computed columns behave as with literals.
     */
    class SqlQuery(val sql: String, val args: List<Any?>) {

        /**
         * Booleans come out as "1" and "0", the same values bind() writes; null stays null.
         */
        val selectionArgs: Array<String?>
            get() = args.map { toArgString(it) }.toTypedArray()

        @JvmOverloads
        fun execute(database: SQLiteDatabase = DatabaseHolder.database): Cursor =
                database.rawQueryWithFactory({ _, driver, editTable, query ->
                    bind(query)
                    // The factory runs before the cursor is made. The SQL goes in with null
                    // selection args, so bind() supplies every value.
                    SQLiteCursor(driver, editTable, query)
                }, sql, null, "")

        private fun bind(query: SQLiteQuery) {
            args.forEachIndexed { i, value ->
                val index = i + 1
                // Float and Double are tested before Number, so 2.5 binds as 2.5 rather than being
                // cut to 2 by toLong().
                when (value) {
                    null -> query.bindNull(index)
                    is Boolean -> query.bindLong(index, if (value) 1L else 0L)
                    is Float, is Double -> query.bindDouble(index, (value as Number).toDouble())
                    is Number -> query.bindLong(index, value.toLong())
                    is ByteArray -> query.bindBlob(index, value)
                    else -> query.bindString(index, value.toString())
                }
            }
        }

        /**
         * Shows the statement followed by its parameter list.
         */
        override fun toString(): String = "$sql $args"

        companion object {
            @JvmStatic
            fun toArgString(value: Any?): String? = when (value) {
                null -> null
                is Boolean -> if (value) "1" else "0"
                else -> value.toString()
            }
        }
    }
}
